// Stand-in for the game runtime's application: not part of this project.
package RunLoop;

public class CRunApp
{
	public CWinMan winMan=new CWinMan();
}
