/*
 * Generic envelope for a server reply: a result number, a result message, a typed payload in infos
 * and a status code, with a getter and setter for each.
 */
package com.galnovel.fortunetarot.http.response;

/**
 * 请求数据的基类
 */
public class Response<T> {

    public int result;
    public String resultinfo;
    /**具体数据都在该变量中*/
    public T infos;
    /**状态码，默认值为200**/
    public int code = 200;


    public Response(int result, String resultinfo, T infos, int code) {
        this.result = result;
        this.resultinfo = resultinfo;
        this.infos = infos;
        this.code = code;
    }

    /**
     * The no-argument constructor leaves code at its default of 200, result at 0, and resultinfo
     * and infos null; the four-argument constructor overwrites code with whatever is passed.
     */
    public Response() {
    }

    public int getCode() {
        return this.code;
    }

    public T getInfos() {
        return this.infos;
    }

    public int getResult() {
        return this.result;
    }

    public String getResultinfo() {
        return this.resultinfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfos(T infos) {
        this.infos = infos;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultinfo(String resultinfo) {
        this.resultinfo = resultinfo;
    }
}
