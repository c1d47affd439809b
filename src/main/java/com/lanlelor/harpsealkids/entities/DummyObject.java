/*
 * Field-less type that Gson can build from any JSON object.
 */
package com.lanlelor.harpsealkids.entities;

public class DummyObject {
}
