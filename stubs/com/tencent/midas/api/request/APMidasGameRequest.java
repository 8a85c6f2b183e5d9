// Stand-in for the Midas payment SDK (closed SDK): a request to buy game currency.
package com.tencent.midas.api.request;

public class APMidasGameRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public int resId;
    public boolean isCanChange;
}
