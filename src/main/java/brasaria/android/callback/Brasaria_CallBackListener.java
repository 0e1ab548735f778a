/*
 * The game's listener for the SDK's init, login, logout, account-switch and exit results,
 * registered through Brasaria_Init and kept in Brasaria_Statics.mCallBackListener.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {

	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int code);

	public void Brasaria_LoginSuccess(String tokenId, String data);

	public void Brasaria_LoginFail(int code);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	public void Brasaria_SwitchingAccount(boolean Success, String tokenId, String userInfo);

	public void Brasaria_ExitGame();
}
