/*
 * Carries an audit result: an int status, a cause, a union name, a policy text and a long creation
 * time, each readable and writable.
 */
package com.callavo.pigtv.bean;

/**
 * 认证状态
 */
public class AuthStatusBean {
    private int auditStatus;
    /**
     * The string fields have no default and stay null until set.
     */
    private String cause;
    private String unionname;
    private String policy;
    private long createAt;

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getUnionname() {
        return unionname;
    }

    public void setUnionname(String unionname) {
        this.unionname = unionname;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
