/*
 * Stands in for the Thunder box system API's IPackageManagerApi (com.pelmezo.ktv.tssystemapi.api);
 * the project holds it and calls nothing on it.
 */
package com.pelmezo.ktv.tssystemapi.api;

public interface IPackageManagerApi {
}
