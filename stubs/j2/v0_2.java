// Stand-in for a layout manager type that also offers a lenient "%s" message formatter.
package j2;

public class v0_2 {
    /** Fills each "%s" of the template in turn with the next argument. */
    public static String B(String template, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = template.indexOf("%s", from);
            if (at < 0) {
                break;
            }
            out.append(template, from, at).append(arg);
            from = at + 2;
        }
        return out.append(template.substring(from)).toString();
    }
}
