// Stand-in for the base class of compiled suspend lambdas.
package d7;

public abstract class a_2 {
}
