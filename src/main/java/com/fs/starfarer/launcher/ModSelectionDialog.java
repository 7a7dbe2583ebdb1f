/*
 * Modal, undecorated launcher dialog that lists every available mod as a checkbox row with its
 * description shown above. On creation it refreshes ModManager, wraps each mod in a ModEntry
 * marked enabled if it is already enabled, and keeps a copy of the enabled list. Clicks and Space
 * or Enter toggle entries; a click also applies the total-conversion exclusion. OK rewrites
 * ModManager's enabled list from the entries and saves it only if it changed, while Cancel or
 * Escape just hide the dialog, leaving ModManager's enabled list unchanged.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("unchecked")
public class ModSelectionDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JButton okButton;
	private JButton cancelButton;
	private JTextArea descriptionArea;
	private JList modList;
	/**
	 * Snapshot of the enabled mods when the dialog opened, compared on OK to decide whether to
	 * save.
	 */
	private List<ModManager.ModSpec> originalEnabledMods = new ArrayList<ModManager.ModSpec>();
	private Font uiFont;
	private Color borderColor = new Color(151,232,253,255);
	
	private Color selectionColor = new Color(131,202,253,255);
	private Color selectedTextColor = new Color(0,74,135,255);
	
	private JScrollPane modListScroll;
	public ModSelectionDialog(Frame parent) {
		super(parent, true);

		try {
			System.setProperty("awt.useSystemAAFontSettings","on"); 
			System.setProperty("swing.aatext", "true");
			// Any failure to load the font is rethrown unchecked, so the dialog cannot be built
			// without it.
			uiFont = Font.createFont(Font.TRUETYPE_FONT, LoadingUtils.openStream("graphics/fonts/lte50549.ttf"));
			uiFont = uiFont.deriveFont(Font.PLAIN, 18f);
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
		
		descriptionArea = new JTextArea() {
			public void paint(Graphics g) {  
		        ((Graphics2D) g).setRenderingHint(
		                RenderingHints.KEY_ANTIALIASING,
		                RenderingHints.VALUE_ANTIALIAS_ON);
		        super.paint(g);
			}
		};
		descriptionArea.setEditable(false);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		// This text stays only when no mods are listed; with entries, the first description
		// replaces it below.
		descriptionArea.setText("你没有安装任何 Mod。如果想安装一些 Mod，请下载后放入 mods 文件夹中。");
		descriptionArea.setCaretPosition(0);
		JScrollPane descriptionAreaScroll = new JScrollPane(descriptionArea);
		
		modList = new JList() {
			public void paint(Graphics g) {  
		        ((Graphics2D) g).setRenderingHint(
		                RenderingHints.KEY_ANTIALIASING,
		                RenderingHints.VALUE_ANTIALIAS_ON);
		        super.paint(g);
			}
		};
		modListScroll = new JScrollPane(modList);
		
		okButton = new JButton("确定");
		okButton.setPreferredSize(new Dimension(150, 20));
		cancelButton = new JButton("取消");
		cancelButton.setPreferredSize(new Dimension(150, 20));

		modList.setCellRenderer(new ModCellRenderer());
		modList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		modList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
		        JList list = (JList)e.getSource();
		        // Get index of item clicked
		        int index = list.locationToIndex(e.getPoint());
		        // Empty list: nothing was clicked
		        if (index < 0) return;
		        ModEntry entry = (ModEntry) list.getModel().getElementAt(index);
		        // Toggle selected state
		        entry.setEnabled2(!entry.isEnabled());
		        // Repaint cell
		        list.repaint(list.getCellBounds(index, index));
		        // A click toggles the entry and also shows its description, wherever in the row it
		        // lands.
		        descriptionArea.setText(entry.getModSpec().getDesc());
		        descriptionArea.setCaretPosition(0);
		        descriptionArea.repaint();
		        
		        // An enabled total conversion can't be combined with other non-utility mods
		        ListModel model = modList.getModel();
		        // Applies only when the clicked entry is now enabled and is not a utility mod.
		        // Other utility mods are never touched. Example: enabling total conversion A while
		        // ordinary mods B and C are on disables B and C; enabling ordinary B while A is on
		        // disables A.
		        for (int i = 0; i < model.getSize(); i++) {
		        	ModEntry other = (ModEntry) model.getElementAt(i);
		        	if (other.modSpec.isUtility()) continue;
		        	if (other == entry) continue;
		        	if (!entry.enabled) continue;
		        	if (entry.modSpec.isUtility()) continue;
		        	
		        	boolean conv = entry.modSpec.isTotalConversion();
		        	if (other.modSpec.isTotalConversion() || conv) {
			        	other.setEnabled2(false);
		        	}
		        }
		        modList.repaint();
			}
		});
		modList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
		        ModEntry entry = (ModEntry) modList.getSelectedValue();
		        descriptionArea.setText(entry.getModSpec().getDesc());
		        descriptionArea.setCaretPosition(0);
		        descriptionArea.repaint();
			}
		});
		
		modList.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}
			
			public void keyReleased(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
				// Keyboard toggling flips only the selected entry; the total-conversion exclusion
				// runs in the mouse handler alone.
				if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
			        ModEntry entry = (ModEntry) modList.getSelectedValue();
			        if (entry == null) return;
			        // Toggle selected state
			        entry.setEnabled2(!entry.isEnabled());
			        // Repaint cell
			        modList.repaint(modList.getCellBounds(modList.getSelectedIndex(), modList.getSelectedIndex()));
				}
			}
		});

		int aw = 597;
		descriptionArea.setPreferredSize(new Dimension(aw, 300));
		descriptionAreaScroll.setPreferredSize(new Dimension(aw, 150));
		modListScroll.setPreferredSize(new Dimension(aw, 100));
		
		modListScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		descriptionAreaScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		Container pane = getContentPane();
		
		// The dialog is 30 pixels wider than the content width: 597 + 30 = 627 by 500.
		setSize(new Dimension(aw + 30, 500));
		setUndecorated(true);
		
		JPanel widgets = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add(widgets, BorderLayout.CENTER);
		
		Color color = StarfarerLauncherUI.bevelColor;
		widgets.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, color, color));
		
		widgets.setLayout(new BorderLayout(0, 0));
		widgets.add(modListScroll, BorderLayout.CENTER);
		widgets.add(descriptionAreaScroll, BorderLayout.NORTH);
		
		JPanel buttonBar = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonBar.add(okButton);
		buttonBar.add(cancelButton);
		buttonBar.setPreferredSize(new Dimension(350, 35));
		
		Component buttonBarWrapped = StarfarerLauncherUI.wrapButtonBar(buttonBar);
		widgets.add(buttonBarWrapped, BorderLayout.SOUTH);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Centering reads the current size, so it must come after setSize.
		centerOnScreen();

		// The list is refreshed before the available and enabled mods are read.
		ModManager.getInstance().updateList();
		List<ModManager.ModSpec> specs = ModManager.getInstance().getAvailableMods();
		originalEnabledMods.addAll(ModManager.getInstance().getEnabledMods());
		
		List<ModEntry> entries = new ArrayList<ModEntry>();
		for (ModManager.ModSpec spec : specs) {
			ModEntry entry = new ModEntry(false, spec);
			// Entries start disabled and are switched on when the snapshot contains an equal spec.
			if (originalEnabledMods.contains(spec)) entry.setEnabled2(true);
			entries.add(entry);
		}
		
		modList.setListData(entries.toArray());
		if (entries.size() > 0) {
			// hack to set the initial description
			modList.setSelectedIndex(0);
	        descriptionArea.setText(entries.get(0).getModSpec().getDesc());
	        descriptionArea.setCaretPosition(0);
	        descriptionArea.repaint();
		}
		
		bindEscapeKey(widgets, modList, descriptionArea, modListScroll, descriptionAreaScroll, okButton, cancelButton);
		
		StarfarerLauncherUI.styleButtons(okButton, cancelButton);
		StarfarerLauncherUI.styleContentAreas(descriptionArea, descriptionAreaScroll, modList, modListScroll);
		StarfarerLauncherUI.styleFooterPanels(buttonBar, modListScroll, descriptionAreaScroll);
		
		Color bgColor = new Color(17,26,43,255);
		pane.setBackground(bgColor);
		widgets.setBackground(bgColor);
		
		descriptionArea.setBackground(bgColor);
		descriptionArea.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		descriptionArea.setOpaque(true);
		
		buttonBar.setBackground(bgColor);
		buttonBar.setOpaque(true);
		
		descriptionArea.setFont(uiFont);
		modList.setFont(uiFont);
		
		descriptionAreaScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, borderColor));
		modListScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, borderColor));
		
		modList.setOpaque(true);
		modList.setBackground(bgColor);
		
		modListScroll.setBackground(bgColor);
		
		descriptionArea.setFocusable(false);
	}

    /**
     * Bind escape key presses to close the dialog, on the given components.
     */
    public void bindEscapeKey(JComponent ... components) {
    	// Each component gets its own listener, and Escape hides the dialog through closeDialog.
    	for (JComponent comp : components) {
    		comp.addKeyListener(new KeyListener() {
    			public void keyPressed(KeyEvent e) {
    				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
    					closeDialog();
    				}
    			}
    			public void keyReleased(KeyEvent e) {
    			}
    			public void keyTyped(KeyEvent e) {
    			}
    		});
        }
    }

	private void closeDialog() {
        // Hides the dialog without touching ModManager's enabled list.
        hide();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// The list returned by getEnabledMods is cleared and refilled in the list model's
			// order. Because List.equals is order-sensitive, the same set in a different order
			// also triggers a save.
			hide();
			
			List<ModManager.ModSpec> enabled = ModManager.getInstance().getEnabledMods();
			enabled.clear();
	        ListModel model = modList.getModel();
	        for (int i = 0; i < model.getSize(); i++) {
	        	ModEntry entry = (ModEntry) model.getElementAt(i);
	        	if (entry.isEnabled()) {
	        		enabled.add(entry.getModSpec());
	        	}
	        }
	        if (!originalEnabledMods.equals(enabled)) {
	        	ModManager.getInstance().saveEnabledModList();
	        }
	        return;
		} else if (e.getSource() == cancelButton) {
			closeDialog();
		}
	}
	
    private void centerOnScreen() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int w = getSize().width;
		int h = getSize().height;
		// Integer division rounds down: on a 1920x1080 screen a 627x500 dialog lands at (646,
		// 290).
		int x = (screenSize.width-w)/2;
		int y = (screenSize.height-h)/2;
		setLocation(x, y);
    }
	
	/**
	 * One checkbox is reused for every row, so every property it shows is set again on each call.
	 */
	private class ModCellRenderer extends JCheckBox implements ListCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			setEnabled(list.isEnabled());
			
			ModEntry entry = (ModEntry) value;
			setSelected(entry.isEnabled());
			
			// The font is reset on each call so that a bold font set for a total-conversion row
			// does not carry over to later rows.
			setFont(uiFont);
			
			if (isSelected) {
				setBackground(selectionColor);
				setForeground(selectedTextColor);
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			setText(value.toString());
			
			if (entry.modSpec.isTotalConversion()) {
				setFont(uiFont.deriveFont(Font.BOLD));
			}

			return this;
		}
	}
	
	/**
	 * Holds the dialog's own enabled flag for one mod, separate from the component enabled state.
	 * Its toString supplies the row text.
	 */
	private class ModEntry {
		private boolean enabled = false;
		private ModManager.ModSpec modSpec;

		private ModEntry(boolean enabled, ModManager.ModSpec modSpec) {
			super();
			this.enabled = enabled;
			this.modSpec = modSpec;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled2(boolean enabled) {
			this.enabled = enabled;
		}

		public String toString() {
			return modSpec.toString();
		}

		public ModManager.ModSpec getModSpec() {
			return modSpec;
		}
	}

}
