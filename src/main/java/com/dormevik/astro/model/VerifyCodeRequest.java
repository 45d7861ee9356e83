package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of getVerifyCode. No field of it is set anywhere in the current code.
 */
public class VerifyCodeRequest implements Serializable {
}
