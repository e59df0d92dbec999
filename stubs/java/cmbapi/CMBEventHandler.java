// Stand-in for the bank SDK (cmbapi): receives the bank's answer.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse resp);
}
