package kd.bos.service.upgrade;

/** Stand-in for the platform's upgrade result. */
public class UpgradeResult {
    private String el;
    private String log;
    private boolean success;

    public void setEl(String el) {
        this.el = el;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "UpgradeResult{success=" + success + ", el=" + el + ", log=" + log + "}";
    }
}
