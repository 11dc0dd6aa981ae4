/*
 * STAND-IN for the handset's camera. MicroEmulator's Manager.createPlayer(String) returns null and
 * it has no VideoControl; this class takes its place on the class path and serves
 * "capture://video" with StandInCamera. Any other locator gets null, as on the host.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager
{
	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		return "capture://video".equals(locator) ? new StandInCamera() : null;
	}
}
