/*
 * Concrete common-data snapshot used for HTTP download reports.
 */
package com.lordara.base.ndownload.report;

import android.content.Context;

public class HttpCommonData extends CommonData {

    HttpCommonData(Context context, int p2pversion) {
        super(context, p2pversion);
    }
}
