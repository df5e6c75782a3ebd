/*
 * Plain mutable record of a request's identity, result and payload, exposed through getters and
 * setters that neither validate nor copy values.
 */
package cn.jiguang.location2;

import java.util.List;

public class ReportRequest {
    private String name;
    private String token;
    /**
     * The version code, status, error code and timestamp all read as zero until they are set.
     */
    private int versionCode = 0;
    private int status = 0;
    private String url;
    private int errorCode = 0;
    private long timestamp = 0;
    /**
     * Starts as null, so readers must check getItems for null before iterating. setItems keeps the
     * caller's own list, so later changes to that list show through.
     */
    private List items = null;


    public int getVersionCode(){
        return this.versionCode;
    }
    public void setVersionCode(int versionCode){
        this.versionCode = versionCode;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setToken(String token){
        this.token = token;
    }

    public void setItems(List items){
        this.items = items;
    }

    public int getStatus(){
        return this.status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public int getErrorCode(){
        return this.errorCode;
    }

    public void setErrorCode(int errorCode){
        this.errorCode = errorCode;
    }


    public void setName(String name){
        this.name = name;
    }

    public long getTimestamp(){
        return this.timestamp;
    }


    public List getItems(){
        return this.items;
    }

    public String getName(){
        return this.name;
    }

    public String getToken(){
        return this.token;
    }

    public String getUrl(){
        return this.url;
    }
}
