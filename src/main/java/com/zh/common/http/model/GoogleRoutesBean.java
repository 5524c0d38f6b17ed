package com.zh.common.http.model;

/**
 * Google directions response; no field is read yet.
 */
public class GoogleRoutesBean {
}
