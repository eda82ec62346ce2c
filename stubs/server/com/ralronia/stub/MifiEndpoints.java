// Part of the API server stand-in (ApiServer): the endpoints of MiFi devices (issue 7): device list, bind, unbind, op log, firmware upgrade, problem reports.
package com.ralronia.stub;

final class MifiEndpoints {

	private MifiEndpoints() {}

	static void register(ApiServer server) {
	}
}
