/*
 * Empty base type for the category response models; it adds no fields or behavior.
 */
package com.jaltelor.photocollage.photoslogan.wallpaper.rest.model;

public class BaseResponse {
}
