/*
 * Binder that carries the FpvService instance to clients in the same process.
 */
package com.gallalio.android.fuav;

import android.os.Binder;

public class FpvServiceBinder extends Binder {
    public final FpvService service;

    FpvServiceBinder(FpvService service) {
        this.service = service;
    }
}
