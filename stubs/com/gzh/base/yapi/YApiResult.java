// Stand-in for the com.gzh.base SDK's response wrapper (com.gzh.base.yapi.YApiResult), which no
// registry here serves: the JSON reply of the SDK's API (app.network.ApiService), filled by Gson.
package com.gzh.base.yapi;

public class YApiResult<T> {
    public int code;
    public String message;
    public T data;
}
