/*
 * Stand-in for the Play Store's install referrer service, a host program that this project does not
 * rebuild: the binder that the Install Referrer client binds to. It holds the referrer of one installed
 * package and answers with it when that package asks.
 */
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {

    private final String packageName;
    private final String referrer;

    public GetInstallReferrerService(String packageName, String referrer) {
        this.packageName = packageName;
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        if (packageName.equals(request.getString("package_name"))) {
            answer.putString("install_referrer", referrer);
        }
        return answer;
    }
}
