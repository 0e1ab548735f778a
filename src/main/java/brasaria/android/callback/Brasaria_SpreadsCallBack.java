/*
 * Reports a spreads action to the game by its name, with result strings such as "0".
 */
package brasaria.android.callback;

public interface Brasaria_SpreadsCallBack {

	public void Brasaria_Spreads(String id, String... msg);
}
