// Stand-in for Umeng's update answer (com.umeng.update.UpdateResponse): never made, as there is no newer build.
package com.umeng.update;

public class UpdateResponse {
}
