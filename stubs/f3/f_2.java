// Stand-in for GMS connection callbacks.
package f3;

public interface f_2 {
}
