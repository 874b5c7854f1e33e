package com.dbt.annotation.router;

/**
 * Marker of the services DBTRouter hands out; each route interface extends it.
 */
public interface IProvider {
}
