/*
 * Carries the outcome of a tag, alias, property or mobile request as a serializable value. It is
 * made of getters and setters over private fields with no checks, plus a text form of all ten
 * fields. The sequence, protoType and action fields match those of the CallBackParams kept for a
 * pending request.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/** The result of a tag, alias, property or mobile request as handed to the app's receiver. */
public class JPushMessage implements Serializable {
    private String alias;
    /**
     * Getters and setters pass the set and map by reference, so a caller who changes them changes
     * this message too.
     */
    private Set<String> tags;
    private Map<String, Object> pros;
    private String checkTag;
    /**
     * 0 means success. The other codes are the ones listed in JPushInterface.ErrorCode.
     */
    private int errorCode;
    private boolean tagCheckStateResult;
    private boolean isTagCheckOperator;
    private int sequence;
    private int protoType;
    /**
     * Int fields start at 0 until set, so an unset code and a success read the same.
     */
    private int action;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public Map<String, Object> getPros() {
        return pros;
    }

    public void setPros(Map<String, Object> pros) {
        this.pros = pros;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public void setTagCheckStateResult(boolean tagCheckStateResult) {
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public boolean isTagCheckOperator() {
        return isTagCheckOperator;
    }

    public void setTagCheckOperator(boolean tagCheckOperator) {
        isTagCheckOperator = tagCheckOperator;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getProtoType() {
        return protoType;
    }

    public void setProtoType(int protoType) {
        this.protoType = protoType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // The set and map print through their own toString, and null fields print as null.
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", pros=" + pros + ", checkTag='" + checkTag
                + "', errorCode=" + errorCode + ", tagCheckStateResult=" + tagCheckStateResult
                + ", isTagCheckOperator=" + isTagCheckOperator + ", sequence=" + sequence
                + ", protoType=" + protoType + ", action=" + action + '}';
    }
}
