// Stand-in for a GMS listener that is both connection callbacks and connection-failed listener.
package g3;

import f3.f_2;
import f3.g_2;

public class l_2 implements f_2, g_2 {
}
