// Stand-in for a parsed version: major, minor, patch and a description.
package z1;

public final class i_2 {
    public final int major;
    public final int minor;
    public final int patch;
    public final String description;

    public i_2(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
    }
}
