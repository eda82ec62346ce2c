// Part of the API server stand-in (ApiServer): the endpoints of start-up and home screen (issue 4): config, ads, update, messages, notices, sign-in, install statistics, user info and status, packs, flow, file upload.
package com.ralronia.stub;

final class AppEndpoints {

	private AppEndpoints() {}

	static void register(ApiServer server) {
	}
}
