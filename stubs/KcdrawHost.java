// Launcher standing in for the game runtime's host: not part of this project. It does the host's
// part for one pad: the stored properties, the mouse, the frame loop and typed commands.
import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import Extensions.CExtension;

import RunLoop.CCreateObjectInfo;
import RunLoop.CRun;

import Services.CBinaryFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.ByteBuffer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class KcdrawHost
{
	public final CRunkcdraw pad=new CRunkcdraw();
	public final CExtension ho=new CExtension();
	public final CRun rh=new CRun();
	/** The frame surface, drawn to the panel. */
	public final BufferedImage surface;
	public final JPanel panel;
	/** The frame loop, about 50 frames a second; started by main. */
	public final Timer timer=new Timer(20, e -> frame());

	/**
	 * Creates the pad from its stored properties at (20,20) in a frame panel 40 pixels larger each
	 * way. Pushed events that fire are printed to out.
	 */
	public KcdrawHost(int width, int height, int border, int paper, PrintStream out)
	{
		surface=new BufferedImage(width+40, height+40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=surface.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, width+40, height+40);
		g.dispose();
		panel=new JPanel()
		{
			protected void paintComponent(Graphics g)
			{
				g.drawImage(surface, 0, 0, null);
			}
		};
		panel.setPreferredSize(new Dimension(width+40, height+40));
		// The host's own listener comes first, so the mouse is known before the pad sees an event.
		MouseAdapter mouse=new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) { follow(e); }
			public void mouseReleased(MouseEvent e) { follow(e); }
			public void mouseExited(MouseEvent e) { follow(e); }
			public void mouseMoved(MouseEvent e) { follow(e); }
			public void mouseDragged(MouseEvent e) { follow(e); }
		};
		panel.addMouseListener(mouse);
		panel.addMouseMotionListener(mouse);

		ho.hoAdRunHeader=rh;
		ho.ext=pad;
		ho.panel=panel;
		ho.frameLoop=timer;
		ho.onEvent=code -> out.println("event "+code);
		rh.rhApp.winMan.panel=panel;
		pad.ho=ho;
		pad.rh=rh;

		CCreateObjectInfo cob=new CCreateObjectInfo();
		cob.cobX=20;
		cob.cobY=20;
		ByteBuffer props=ByteBuffer.allocate(10).putShort((short) width).putShort((short) height).putInt(border).putShort((short) paper);
		pad.createRunObject(new CBinaryFile(props.array()), cob, 0);
	}

	void follow(MouseEvent e)
	{
		rh.rh2MouseX=e.getX();
		rh.rh2MouseY=e.getY();
	}

	/** One frame: handle, then paint onto the frame surface. */
	public void frame()
	{
		pad.handleRunObject();
		Graphics2D g=surface.createGraphics();
		pad.restoreBackground(g);
		pad.saveBackground(surface);
		pad.displayRunObject(g);
		g.dispose();
	}

	/** Carries out one typed command and gives its answer. */
	public String command(String line)
	{
		String[] w=line.trim().split(" +", 2);
		String arg=w.length>1 ? w[1] : "";
		String[] a=arg.split(" +", 2);
		String text=a.length>1 ? a[1] : "";
		try
		{
			switch(w[0])
			{
				case "action":
					String[] p=text.isEmpty() ? new String[0] : text.split(" +");
					int[] params=new int[p.length];
					for(int i=0; i<p.length; i++)
						params[i]=Integer.decode(p[i]);
					pad.action(Integer.decode(a[0]), new CActExtension(params));
					return "ok";
				case "condition":
					return String.valueOf(pad.condition(Integer.decode(a[0]), new CCndExtension()));
				case "expression":
					ho.expParam=new CValue(text);
					return pad.expression(Integer.decode(a[0])).getString();
				case "save":
					try(DataOutputStream dos=new DataOutputStream(new FileOutputStream(arg)))
					{
						return pad.saveRunObject(dos) ? "ok" : "failed";
					}
				case "load":
					try(DataInputStream dis=new DataInputStream(new FileInputStream(arg)))
					{
						return pad.loadRunObject(dis) ? "ok" : "failed";
					}
			}
		}
		catch(IOException e)
		{
			return "failed";
		}
		catch(NumberFormatException e)
		{
			// a missing or malformed number: not a command
		}
		return "unknown command";
	}

	/** Arguments: WIDTH HEIGHT BORDER PAPER, the stored properties. */
	public static void main(String[] args) throws Exception
	{
		KcdrawHost[] host=new KcdrawHost[1];
		SwingUtilities.invokeAndWait(() ->
		{
			host[0]=new KcdrawHost(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), System.out);
			JFrame frame=new JFrame("kcdraw");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(host[0].panel);
			frame.pack();
			frame.setVisible(true);
			host[0].timer.start();
		});
		BufferedReader in=new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line=in.readLine())!=null && !line.trim().equals("quit"))
		{
			String command=line;
			String[] answer=new String[1];
			SwingUtilities.invokeAndWait(() -> answer[0]=host[0].command(command));
			System.out.println(answer[0]);
		}
		SwingUtilities.invokeAndWait(() ->
		{
			host[0].pad.killBackground();
			host[0].pad.destroyRunObject(false);
		});
		System.exit(0);
	}
}
