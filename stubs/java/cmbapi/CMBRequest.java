// Stand-in for the bank SDK (cmbapi): the pay request the merchant app hands to the bank app or its H5 page.
package cmbapi;

public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public boolean isShowNavigationBar;
    public String method;
}
