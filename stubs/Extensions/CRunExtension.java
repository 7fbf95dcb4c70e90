// Stand-in for the game runtime's extension base class: not part of this project, only what the host calls.
package Extensions;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import RunLoop.CCreateObjectInfo;
import RunLoop.CRun;
import Services.CBinaryFile;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Every host call is abstract, so a subclass must implement all twelve; the host sets ho and rh
 * before calling any.
 */
public abstract class CRunExtension
{
	public CExtension ho;
	public CRun rh;

	public abstract boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version);
	public abstract void destroyRunObject(boolean bFast);
	public abstract int handleRunObject();
	public abstract void displayRunObject(Graphics2D g);
	public abstract boolean saveRunObject(DataOutputStream dos);
	public abstract boolean loadRunObject(DataInputStream dis);
	public abstract void saveBackground(BufferedImage surf);
	public abstract void restoreBackground(Graphics2D g);
	public abstract void killBackground();
	public abstract boolean condition(int num, CCndExtension cnd);
	public abstract void action(int num, CActExtension act);
	public abstract CValue expression(int num);
}
