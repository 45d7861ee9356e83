/*
 * Serializable type with no fields or methods; its instances carry no data.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

public class CommonModel implements Serializable {
}
