/*
 * Reports one charge to the game: ordered, paid or failed, with a code and the order's ssid and
 * pbid, which are null when the order itself failed.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {

	public void Brasaria_OrderSuccess(int code, String ssid, String pbid);

	public void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	public void Brasaria_PaymentFail(int code, String ssid, String pbid);
}
