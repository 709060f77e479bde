/*
 * Wraps a single GET of the remote config as an Observable of BaseConfigEntity, with the channel,
 * user id, member flag and device id passed as query parameters.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class BaseConfigRequest extends BaseRequest {
    public BaseConfigService mBaseConfigService;

    public BaseConfigRequest() {
        mBaseConfigService = HttpRequestBuilder.getInstance().createService(BaseConfigService.class);
    }

    public interface BaseConfigService {
        @GET("/webapps/tarot/config/?versoin=&versioncode=-1&platform=android&apptype=fortune")
        Observable<BaseConfigEntity> getBaseConfig(
                @Query("channel") String channel,
                @Query("userid") String uid,
                @Query("ismember") String isMember,
                @Query("deviceid") String deviceId
        );
    }

    public Observable<BaseConfigEntity> getBaseConfig(String channel, String uid, String isMember, String deviceId) {
        return observe(mBaseConfigService.getBaseConfig(channel, uid, isMember, deviceId));
    }
}
