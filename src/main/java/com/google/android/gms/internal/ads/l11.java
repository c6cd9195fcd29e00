/*
 * Holds a message with two strings, an int and a nested j11, recording which fields are set as
 * bits in zza. A static default instance is registered with kt1 when the class loads. z gets a k11
 * builder from that default, and v answers kt1 with schema data, a new instance or a builder.
 */
package com.google.android.gms.internal.ads;

import java.util.Objects;

public final class l11 extends kt1 {
    private static final l11 zzf;
    private int zza;
    private j11 zze;
    private String zzc = "";
    private String zzd = "";
    private int zzb;

    static {
        l11 instance = new l11();
        zzf = instance;
        kt1.t(l11.class, instance);
    }

    public static k11 z() {
        return (k11) zzf.p();
    }

    public final void A(String value) {
        Objects.requireNonNull(value);
        // Mask value 2 marks zzc as set; a null value throws before any state changes.
        this.zza |= 2;
        this.zzc = value;
    }

    public final void B(j11 config) {
        this.zze = config;
        this.zza |= 8;
    }

    public final void C(int i) {
        this.zzb = 1;
        this.zza |= 1;
    }

    // Dispatches the message operations: schema info, new instance and new builder.
    @Override
    public final Object v(int operation, kt1 other) {
        int index = s.e_2.c(operation);
        if (index != 2) {
            if (index != 3) {
                if (index != 4) {
                    return null;
                }
                return new k11(l11.zzf);
            }
            return new l11();
        }
        Object[] objects = {"", "", ge.A, "", "", ""};
        return new iu1(zzf, "", objects);
    }
}
