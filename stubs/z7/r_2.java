// Stand-in for a coroutine that a block is started in: it takes the block's result or failure.
package z7;

public abstract class r_2 {
    /** Completes the coroutine with the state. */
    public abstract void M(Object state);

    /** Makes the coroutine completing with the result; gives the state it ends in. */
    public abstract Object N(Object result);

    /** Runs once the coroutine has left its undispatched start. */
    public abstract void b0();
}
