// Part of the API server stand-in (ApiServer): the endpoints of buying and paying (issue 6): orders, wallet, deposits, traffic tickets, pending grants, pay password.
package com.ralronia.stub;

final class PaymentEndpoints {

	private PaymentEndpoints() {}

	static void register(ApiServer server) {
	}
}
