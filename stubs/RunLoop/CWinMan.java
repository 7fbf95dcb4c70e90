// Stand-in for the game runtime's window manager: not part of this project.
package RunLoop;

import Services.CRect;

import javax.swing.JPanel;

public class CWinMan
{
	public JPanel panel;

	/** Repaints that zone of the frame panel. */
	public void winAddZone(CRect rc)
	{
		panel.repaint(rc.left, rc.top, rc.right-rc.left, rc.bottom-rc.top);
	}
}
