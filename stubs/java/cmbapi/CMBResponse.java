// Stand-in for the bank SDK (cmbapi): the bank's answer to a pay request.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;

    public CMBResponse(int respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }
}
