/*
 * Stand-in for the host platform's upgrade hook result (see README): successful until set
 * otherwise, with the error text and log text a hook reports.
 */
package kd.bos.service.upgrade;

public class UpgradeResult {

    private boolean success = true;
    private String errorInfo;
    private String log;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
