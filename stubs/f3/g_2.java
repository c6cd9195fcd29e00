// Stand-in for the GMS connection-failed listener.
package f3;

public interface g_2 {
}
