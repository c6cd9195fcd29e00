/*
 * Names each new thread with a per-factory counter that starts at 1. Field a is fixed by the
 * constructor that was used and selects the name prefix.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class o00 implements ThreadFactory {
    public final int a;
    public final AtomicInteger b;

    public o00() {
        this.a = 1;
        this.b = new AtomicInteger(1);
    }

    public o00(p00 source) {
        this.a = 0;
        this.b = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.a) {
            case 0: {
                // getAndIncrement keeps numbers unique under concurrent calls: the first thread
                // gets #1, the next #2.
                int andIncrement = this.b.getAndIncrement();
                // Capacity is the 31-character prefix plus the digit count, so thread 7 needs 32
                // characters.
                StringBuilder sb = new StringBuilder(String.valueOf(andIncrement).length() + 31);
                sb.append("AdWorker(SCION_TASK_EXECUTOR) #");
                sb.append(andIncrement);
                return new Thread(runnable, sb.toString());
            }
            // Mode 1, set by the no-argument constructor, uses the 14-character prefix.
            default: {
                int andIncrement = this.b.getAndIncrement();
                StringBuilder sb = new StringBuilder(String.valueOf(andIncrement).length() + 14);
                sb.append("AdWorker(NG) #");
                sb.append(andIncrement);
                return new Thread(runnable, sb.toString());
            }
        }
    }
}
