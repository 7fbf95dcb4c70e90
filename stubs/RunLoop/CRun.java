// Stand-in for the game runtime's frame: not part of this project, only what the pad reads.
package RunLoop;

public class CRun
{
	/** The mouse in frame coordinates, kept up to date by the host. */
	public int rh2MouseX;
	public int rh2MouseY;
	public CRunApp rhApp=new CRunApp();
}
