// Stand-in for the AppGallery Connect core (com.huawei.agconnect.core): the type of the config
// interceptors that app.config.ConfigBuilder keeps; nothing calls a member of it.
package com.huawei.agconnect.core;

public interface a_2 {
}
