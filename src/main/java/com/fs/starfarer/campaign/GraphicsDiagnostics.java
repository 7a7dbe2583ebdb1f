/*
 * Reports the OpenGL renderer, vendor and video memory to the campaign message list and to
 * standard output. reportGraphics first calls isKnownVendor, which queries the vendor string once
 * and caches three vendor flags in static fields. The memory getters branch on those flags, so
 * they may only run after the flags are set. NVIDIA and ATI/AMD parts get a current-memory
 * reading, Intel parts get none, and an unknown vendor ends the report after an optional message.
 * A low-memory warning appears whenever some earlier call has seen a positive reading and the
 * current one is under 300 MB.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.launcher.ModManager;

import java.awt.Color;
import java.util.Locale;

import org.lwjgl.opengl.GL11;

public class GraphicsDiagnostics {
	
	/**
	 * Null until isKnownVendor first runs. The three flags are then filled together and reused by
	 * every later call.
	 */
	protected static Boolean isNvidia = null;
	protected static Boolean isAti = null;
	protected static Boolean isIntel = null;
	/**
	 * Sticky across calls. Once any positive reading has been seen, a later reading of 0 counts as
	 * low memory.
	 */
	protected static boolean hasMemoryReading = false;

	public static void reportGraphics(CampaignState campaign, boolean shouldDisplayStartupInfo) {
		
		Color hl = Misc.getNegativeHighlightColor();
		String gpuText = GL11.glGetString(GL11.GL_RENDERER);

		// A null renderer string ends the report before any message is added.
		if (gpuText == null) return;
		
		if (!isKnownVendor()) {
			if (shouldDisplayStartupInfo) {
				campaign.addMessage("检测到未识别的图形设备：" + gpuText, hl);
			}
			return;
		}
		
		if (!shouldDisplayStartupInfo) {
			gpuText = gpuText.split("/")[0].replace(" 系列", "").replace(" 系列", "").replace(" (TM)", "").replace(" (tm)", "").replace("(TM)", "").replace("(tm)", "").replace(" OpenGL 引擎", "").replace("(R)", "").replace("(r)", "");
		}
		
		if (shouldDisplayStartupInfo) {
			campaign.addMessage("设备名称：" + gpuText);
		}
		
		// Readings are in KB, so dividing by 1024 gives MB. For example, 2,097,152 KB becomes 2048
		// MB, which is formatted with no decimals.
		float currentMem = getCurrentVideoMemory()/(float)1024;
		String strCurMem = String.format("%.0f", currentMem);
		if (currentMem > 0) {
			hasMemoryReading = true;
		}
		// Example: 256 MB after an earlier positive reading gives true. A 0 reading before any
		// positive reading gives false, and getCurrentVideoMemory returns 0 for vendors it has no
		// query for.
		boolean lowOnMem = currentMem < 300 && hasMemoryReading;

		// Unboxing cannot throw here, because isKnownVendor above has already filled all three
		// flags.
		if (isNvidia) {
			float totalMemory = getTotalVideoMemory()/(float)1024;
			float freeMemory = getFreeVideoMemory()/(float)1024;

			String strTotalMem = String.format("%.0f", totalMemory);
			String strFreeMem = String.format("%.0f", freeMemory);

			if (shouldDisplayStartupInfo) {
				campaign.addMessage("显存占用：" + strTotalMem + " MB");
				campaign.addMessage("最大显存：" + strFreeMem + " MB");
			}
		} else if (isAti) {
			// no memory totals are queried for ATI
		}

		// Intel parts only get a console note. Both the remaining-memory line and the low-memory
		// warning are skipped for them.
		if (isIntel) {
			if (shouldDisplayStartupInfo) {
				System.out.println("Intel 图形设备无法提供显存信息");
			}
		} else {
			if (shouldDisplayStartupInfo) {	
				campaign.addMessage("显存剩余：" + strCurMem + " MB");
			}

			if (lowOnMem) {
				campaign.addMessage("警告：显存过低，这可能会导致游戏不稳定且性能低下！", hl);
				ModManager.getInstance().isModEnabled("shaderLib");
				campaign.addMessage("如果启用了 MOD，可通过禁用一些 MOD 来解决问题", hl);
			}
		}
		
		if (shouldDisplayStartupInfo) {
			printDriverInfo();
		}
	}
	
	public static boolean isKnownVendor() {
		// Any null flag triggers a fresh vendor query; otherwise the cached flags decide. A null
		// vendor string sets all three flags to false, so the method then returns false.
		if (isNvidia == null || isAti == null || isIntel == null) {
			String vendorString = getVendor();
			if (vendorString == null) {
				isNvidia = false;
				isAti = false;
				isIntel = false;
			} else {
				String str = vendorString.toLowerCase(Locale.ROOT);
				// Each check tests the raw prefix and also a copy lower-cased with Locale.ROOT,
				// which avoids locale-specific case rules. This way "Nvidia Corporation" and "ATI
				// Technologies" both match.
				isNvidia = vendorString.startsWith("NVIDIA") || str.startsWith("nvidia");
				isAti = vendorString.startsWith("ATI") || str.startsWith("ati") || vendorString.startsWith("AMD") || str.startsWith("amd");
				isIntel = vendorString.startsWith("Intel") || str.startsWith("intel");
			}
		}
		if (isNvidia || isAti || isIntel) {
			return true;
		}
		return false;
	}
	
	/** Vendor string of the video card. */
	public static String getVendor() {
		return GL11.glGetString(GL11.GL_VENDOR);
	}
	
	public static void printDriverInfo() {
		System.out.println("供应商：" + getVendor());
		System.out.println("驱动程序版本：" + GL11.glGetString(GL11.GL_VERSION));
	}

	/**
	 * NVIDIA only. Reads <code>GL_TOTAL_AVAILABLE_MEM_NVX</code>, in KB.
	 */
	public static int getFreeVideoMemory() {
		return GL11.glGetInteger(GL_TOTAL_AVAILABLE_MEM_NVX);
	}

	/**
	 * NVIDIA only. Reads <code>GL_DEDICATED_MEM_NVX</code>, in KB.
	 */
	public static int getTotalVideoMemory() {
		return GL11.glGetInteger(GL_DEDICATED_MEM_NVX);
	}
	
	/**
	 * Must run after isKnownVendor has set the flags, since unboxing a null flag would throw.
	 * Returns KB from the vendor query, or 0 for other vendors, which reportGraphics treats as
	 * having no reading.
	 */
	public static int getCurrentVideoMemory() {
		if (isNvidia) {
			return GL11.glGetInteger(GL_CURRENT_AVAILABLE_MEM_NVX);
		} else if (isAti) {
			return GL11.glGetInteger(GL_TEXTURE_FREE_MEMORY_ATI);
		} else {
			return 0;
		}
	}

	/** <code>GL_TOTAL_AVAILABLE_MEM_NVX = 0x9048</code>. Total available video memory in KB. */
	private static final int GL_TOTAL_AVAILABLE_MEM_NVX = 0x9048;

	/** <code>GL_DEDICATED_MEM_NVX = 0x9047</code>. Dedicated video memory in KB. */
	private static final int GL_DEDICATED_MEM_NVX = 0x9047;

	/** <code>GL_CURRENT_AVAILABLE_MEM_NVX = 0x9049</code>. Currently available video memory in KB. */
	private static final int GL_CURRENT_AVAILABLE_MEM_NVX = 0x9049;
	
	/** <code>GL_TEXTURE_FREE_MEMORY_ATI = 0x87FC</code>. Free texture memory. */
	private static final int GL_TEXTURE_FREE_MEMORY_ATI = 0x87FC;

}
