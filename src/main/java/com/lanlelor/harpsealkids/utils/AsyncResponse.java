/*
 * Callback through which ImageDownloader hands its finished image back.
 */
package com.lanlelor.harpsealkids.utils;

import com.lanlelor.harpsealkids.entities.ImageObject;

public interface AsyncResponse {
    void processAsyncFinish(ImageObject image);
}
