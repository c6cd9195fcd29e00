// Stand-in for a layout manager type.
package j2;

public class v0_2 {
}
