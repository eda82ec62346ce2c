// Part of the API server stand-in (ApiServer): the endpoints of the account (issue 5): log-in, SMS codes, passwords, phone, profile.
package com.ralronia.stub;

final class AccountEndpoints {

	private AccountEndpoints() {}

	static void register(ApiServer server) {
	}
}
