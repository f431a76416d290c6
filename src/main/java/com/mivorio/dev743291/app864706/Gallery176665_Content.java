/*
 * Shows a swipeable gallery of photos bundled as assets, one PhotoViewerFragment per page, with
 * actions to toggle captions, share a photo and set it as wallpaper. Three parallel string arrays
 * hold the file names, titles and captions, and they drive the pager adapter; getPhotoPath turns a
 * page index into the asset path that both the share and wallpaper flows use. The captionsShown
 * flag is shared state: it is saved across recreation, handed to each new fragment, and pushed
 * into live fragments through the adapter's weak-reference map. Setting a wallpaper first checks
 * storage permission, then either streams the asset to WallpaperManager or exports it to Pictures
 * and offers a set-as chooser, while a broadcast receiver confirms direct sets with a toast.
 */
package com.mivorio.dev743291.app864706;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery176665_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Static, so it is shared by every instance of this activity; here it is used only by
	 * isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

	int selectedIndex = -1;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * Set to 2 before any permission request, so the rationale dialog's request reaches the case 2
	 * branch of onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	/**
	 * Swaps the base class's unpinned detail styles for their pinned counterparts and keeps the
	 * with-image or no-image choice; any other style is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int detailOverrides = super.getDetailOverridesResId();

		if(detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(detailOverrides == R.style.DetailOverrides_UnpinnedNoImage)
		{
			detailOverrides = R.style.DetailOverrides_PinnedNoImage;
		}

		return detailOverrides;
	}

	/**
	 * Creates one fragment per entry in the photo file array and records each live fragment by
	 * position as a weak reference, so the activity can reach it to change captions without
	 * keeping destroyed fragments in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager manager)
		{
			super(manager);
		}

		@Override
		public Fragment getItem(int i)
		{
			Fragment result = null;

			Resources res = getResources();

			// Returns null if the resources or any of the three arrays are missing; otherwise the
			// titles and captions arrays must be at least as long as the file array, or indexing
			// with i throws.
			if (res != null)
			{
				String[] photoFiles = res.getStringArray(R.array.Gallery176665_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery176665_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery176665_photo_captions);

				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null))
				{
					String fileName =
						"Gallery176665/gallery_864706_743291_176665/" + photoFiles[i];

					// Passing the current captionsShown means a page created after a toggle
					// already shows or hides its caption to match.
					result =
						PhotoViewerFragment.newInstance(fileName, photoTitles[i],
							photoCaptions[i], captionsShown, bitmapCache);
				}
			}

			return result;
		}

		@Override
		public int getCount()
		{
			// The page count comes only from the file array, so the titles and captions arrays
			// have to keep pace with it.
			return getResources().getStringArray(R.array.Gallery176665_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The superclass may hand back a fragment that is already attached at this position,
			// which lets updatePageCaptions call this as a lookup; each call clears the old weak
			// reference and stores a fresh one.
			Object result = super.instantiateItem(container, position);

			if (result != null)
			{
				PhotoViewerFragment frag = (PhotoViewerFragment)result;

				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if(oldRef != null)
				{
					oldRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(frag));
			}

			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// The map entry stays in place with a cleared reference, so later lookups get null
			// from get() and the caption loop skips that position.
			WeakReference<Fragment> oldRef = fragmentRefs.get(position);
			if(oldRef != null)
			{
				oldRef.clear();
			}
		}
	}

	/**
	 * When true, onCreate opens the pager on the page given by the launch intent's index_position
	 * extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Gates the wallpaper menu item, the wallpaper context item and setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate; it shows the success toast only while
	 * this activity has a direct set in progress, then clears the flag so wallpaper changes made
	 * elsewhere stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				wallpaperPending = false;
			}
		}
	}

	/**
	 * Set to true just before WallpaperManager.setStream and back to false on failure or once the
	 * receiver has shown its toast.
	 */
	private boolean wallpaperPending = false;

	private boolean captionsShown = captionsEnabled;

	/**
	 * Obtained in onCreate and passed to every fragment that getItem creates.
	 */
	private BitmapCache bitmapCache = null;

	private Uri exportPhotoToPictures(int index, boolean isWallpaper)
	{
		Uri exportedUri = null;

		String assetPath = getPhotoPath(index);

		if(assetPath != "")
		{
			Uri uri = Uri.parse(assetPath);

			if (uri != null)
			{
				// Destination path
				File dest = null;

				String fileName = uri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));

				if(isWallpaper)
				{
					if ((fileName == null) || ("".equals(fileName)))
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					// If the asset has no usable name, the export falls back to image.jpg.
					if ((fileName == null) || ("".equals(fileName)))
					{
						fileName = "image";
						extension = ".jpg";
					}
				}

				File externalDir;

				// FROYO and later ask the platform for the public Pictures directory; older
				// versions build the same Pictures path under the root of external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					externalDir =
						new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)),
						File.separator + "Muhammad Ali Quotes");
				}
				else
				{
					externalDir = new File(Environment.getExternalStorageDirectory() + File.separator +
						"Pictures" + File.separator + "Muhammad Ali Quotes");
				}

				if(!externalDir.exists())
				{
					externalDir.mkdirs();
				}

				String parentPath = externalDir.getAbsolutePath();

				if(parentPath != null)
				{
					String targetUriString = uniqueFileUri(parentPath, fileName, extension);

					uri = null;

					if(targetUriString != null)
					{
						uri = Uri.parse(targetUriString);
					}

					if(uri != null)
					{
						dest = new File(uri.getPath());
					}

					if (dest != null)
					{
						try
						{
							AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
							copyAssetToFile(descriptor, dest);

							// The scan lets gallery apps find the new file and lets the MediaStore
							// lookup in setWallpaper find its row.
							sendBroadcast(
									new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											uri
									)
							);

							exportedUri = uri;
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

		return exportedUri;
	}

	private static String uniqueFileUri(String parentPath, String baseName, String extension)
	{
		int seq = 0;
		String testName = baseName + extension;
		File testFile = new File(parentPath, testName);

		while(testFile.exists())
		{
			testName = baseName + (++seq) + extension;
			testFile = new File(parentPath, testName);
		}

		return "file://" + parentPath + File.separator + testName;
	}

	/**
	 * Streams the asset into dest in 8 KB chunks. Any IOException is logged and rethrown, so
	 * exportPhotoToPictures returns null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File dest) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			int read;

			while((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();

			throw e;
		}
		finally
		{
			// The input stream is closed first; if closing it throws, the output stream is not
			// closed.
			try
			{
				if(in != null)
				{
					in.close();
				}

				if(out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();

				throw e;
			}
		}
	}

	/**
	 * Both the options menu and the context menu start the wallpaper flow here. If storage write
	 * permission is already granted, it goes straight to setWallpaper for the current page.
	 * Otherwise it requests the permission, first showing an explaining dialog when the system
	 * says a rationale is due, and onRequestPermissionsResult continues once the permission is
	 * granted.
	 */
	private void checkPermissionAndSetWallpaper()
	{
		permissionRequestCode = 2;

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			!= PackageManager.PERMISSION_GRANTED)
		{
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message =
					getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch(which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery176665_Content.this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
								break;
							// Cancel leaves the wallpaper untouched and makes no request.
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};

				new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create()
					.show();
			}
			else
			{
				ActivityCompat.requestPermissions(this,
					new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else
		{
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Stays -1 unless the launch intent supplies an index, in which case the pager keeps its
		// default first page.
		int currentItem = -1;

		// Set the toolbar title
		setToolbarTitle(R.string.Gallery176665_activity_title);

		// The caption toggle survives recreation, and it defaults to shown if the saved state
		// lacks the key.
		if(savedInstanceState != null)
		{
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsShown = captionsEnabled;
		}

		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);

		// Converts a 16dp gap between pages to pixels for this screen's density; for example, at
		// density 2.0 it becomes 32 px.
		int pageMargin =
			(int)
			TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				16,
				getResources().getDisplayMetrics()
			);

		pager.setPageMargin(pageMargin);

		pager.setAdapter(pagerAdapter);

		// Routes page selection and scrolling back to this activity so captions stay in step with
		// captionsShown.
		pager.setOnPageChangeListener(this);

		if(useIntentIndex)
		{
			final Intent launchIntent = this.getIntent();

			Bundle extras = launchIntent.getExtras();
			int foundValue = -1;

			if(extras != null)
			{
				foundValue = extras.getInt("index_position", -1);
			}

			if (foundValue != -1)
			{
				currentItem = foundValue;
			}
		}

		if(currentItem != -1)
		{
			// Passing false jumps straight to the requested page without a scroll animation.
			pager.setCurrentItem(currentItem, false);
		}

		// If we have built-in Ads, load it here...
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The ad is loaded here and loaded again when onDelayedAdLoad fires.
		AdLoader.loadAd(this, adLayout, AdSettings.AdUnits.CONTENT);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	// Returns the title that is used for analytics
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery176665_activity_title);
	}

	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected void setContentView()
	{
		// Set the layout resource for this Activity
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onPageSelected(int position)
	{
		pager.bitmapCacheCallback = null;

		updatePageCaptions(position, captionsShown, false);
	}

	// Called while the pager scrolls
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While scrolling, the page at position and the one to its right can both be visible, so
		// both get the current caption state; updatePageCaptions ignores position + 1 once it
		// passes the last page.
		updatePageCaptions(position, captionsShown, false);
		updatePageCaptions(position + 1, captionsShown, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdSettings.AdUnits.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// We only allow the view captions option if captions are provided and enabled
		if(menu != null)
		{
			// Removing items here leaves the menu resource untouched, so disabled actions never
			// appear.
			if(!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}

			if(!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled)
		{
			// The share action is added in code and always shown in the toolbar with an icon,
			// rather than being defined in the menu resource.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		final int currentItem = pager.getCurrentItem();

		switch(id)
		{
			case R.id.set_as_wallpaper:
			{
				checkPermissionAndSetWallpaper();

				return true;
			}
			case R.id.share:
			{
				startActivity(createShareIntent(currentItem));

				return true;
			}
			case R.id.captions:
			{
				// The current page animates its change, while other live fragments update without
				// animation through the weak references; pages with no live fragment pick up
				// captionsShown when getItem creates them.
				captionsShown = !captionsShown;

				int page = pager.getCurrentItem();

				updatePageCaptions(page, captionsShown, true);

				// Update captions on the other pages so when you
				// scroll to them they are properly set
				for(int i = 0;  i < pagerAdapter.getCount(); i++)
				{
					Fragment cached = null;

					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if(ref != null)
					{
						cached = ref.get();
					}

					PhotoViewerFragment fragment = (PhotoViewerFragment)cached;

					if((i != page) && (fragment != null))
					{
						fragment.setCaptionsVisible(captionsShown, false);
					}
				}

				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Ignores positions outside 0 to getCount() - 1. It obtains the fragment through
	 * instantiateItem, which also refreshes the adapter's weak reference for that position.
	 */
	private void updatePageCaptions(int position, boolean areCaptionsViewable, boolean animate)
	{
		if ((position >= 0) && (position < pagerAdapter.getCount()))
		{
			PhotoViewerFragment target = (PhotoViewerFragment)pagerAdapter
				.instantiateItem(pager, position);

			if(target != null)
			{
				target.setCaptionsVisible(areCaptionsViewable, animate);
			}
		}
	}

	/**
	 * Context items are told apart by group id, 1 for wallpaper and 3 for share, with item id 0
	 * for both; onContextItemSelected switches on the group.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
	{
		super.onCreateContextMenu(menu, view, info);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if(wallpaperEnabled)
		{
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if(shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int currentItem = pager.getCurrentItem();

		if(currentItem != -1)
		{
			switch(item.getGroupId())
			{
				case 1:
				{
					if(wallpaperEnabled)
					{
						checkPermissionAndSetWallpaper();
					}

					return true;
				}
				case 2:
				{
					return true;
				}
				case 3:
				{
					if(shareEnabled)
					{
						Intent shareIntent = createShareIntent(currentItem);

						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}

					return true;
				}
			}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Builds an ACTION_SEND chooser whose stream is a content URI made of the app's
	 * FileAssetProvider authority followed by the asset path. The type is fixed to image/jpeg.
	 * Returns null when sharing is off or the index has no file.
	 */
	private Intent createShareIntent(int index)
	{
		Intent result = null;

		if(shareEnabled)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			String path = getPhotoPath(index);

			if(path != "")
			{
				path = "content://com.mivorio.dev743291.app864706.provider.FileAssetProvider/" + path;

				Uri uri = Uri.parse(path);

				intent.putExtra(Intent.EXTRA_STREAM, uri);

				result = intent;
			}
		}

		if(result != null)
		{
			result = Intent.createChooser(result, getString(R.string.share_using));
		}

		return result;
	}

	/**
	 * For index 0 with file name a.jpg, returns the gallery asset folder followed by a.jpg. An
	 * index outside the file array gives "", and callers treat that as no photo.
	 */
	private String getPhotoPath(int index)
	{
		String path = "";

		String fileNames[] = getResources().getStringArray(R.array.Gallery176665_photo_files);

		if((index >= 0) && (index < fileNames.length))
		{
			String fileName = fileNames[index];

			if(fileName != "")
			{
				path = "Gallery176665/gallery_864706_743291_176665/" + fileName;
			}
		}

		return path;
	}

	/**
	 * Uses one of two paths. Before Gingerbread, unless WallpaperFallback is preferred, the asset
	 * stream goes straight to WallpaperManager and wallpaperPending lets the receiver announce
	 * success. Otherwise the photo is exported, a MediaStore content URI for it is found or
	 * created, and an ACTION_ATTACH_DATA chooser lets the user pick an app to set it. If no app
	 * can handle that, WallpaperFallback is started when available; if not, the direct setStream
	 * path runs.
	 */
	private void setWallpaper(int index)
	{
		if(wallpaperEnabled)
		{
			if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isPreferred())
			{
				String path = getPhotoPath(index);

				if(path != "")
				{
					try (InputStream stream = getResources().getAssets().open(path))
					{
						// Set before setStream so the flag is already true when the resulting
						// wallpaper-changed broadcast reaches the receiver.
						wallpaperPending = true;

						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

						wallpaperManager.setStream(stream);
					}
					catch (IOException e)
					{
						wallpaperPending = false;

						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if(wallpaperEnabled)
				{
					String path = getPhotoPath(index);

					if(path != "")
					{
						Uri uri = exportPhotoToPictures(index, wallpaperEnabled);
						Uri dataUri = null;

						if(uri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}

						File wallpaperFile = new File(uri.getPath());
						String filePath = wallpaperFile.getAbsolutePath();
						// Looks up the exported file by its absolute path in the DATA column to
						// get its MediaStore id. If no row is found but the file exists, a row is
						// inserted instead, so a content URI is obtained either way.
						String whereClause = MediaStore.Images.Media.DATA + "=? ";
						String[] args = new String[]{filePath};
						final String[] PROJECTION = new String[]{MediaStore.Images.ImageColumns._ID};
						final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

						Cursor c = getContentResolver().query(QUERY_URI, PROJECTION, whereClause, args, null);

						if((c != null) && (c.moveToFirst()))
						{
							int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));

							// For example, image id 42 gives the external images content URI with
							// /42 appended.
							dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
						}
						else if(wallpaperFile.exists())
						{
							ContentValues values = new ContentValues();

							values.put(MediaStore.Images.Media.DATA, filePath);

							dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}

						if(c != null)
						{
							c.close();
						}

						if (dataUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(dataUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Grants the chosen app access to the content URI it receives.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							boolean fallbackRequired = false;

							try
							{
								startActivity(chooser);
							}
							catch (ActivityNotFoundException ane)
							{
								if(WallpaperFallback.isAvailable())
								{
									WallpaperFallback.start(this);
								}
								else
								{
									fallbackRequired = true;
								}
							}

							if(fallbackRequired)
							{
								try
								{
									path = getPhotoPath(index);

									if(path != "")
									{
										try (InputStream stream = getResources().getAssets().open(path))
										{
											wallpaperPending = true;

											WallpaperManager wallpaperManager =
												WallpaperManager.getInstance(this);

											wallpaperManager.setStream(stream);
										}
										catch (IOException e2)
										{
											wallpaperPending = false;

											Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException npe2)
								{
									// ignored
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Request code 2 is the storage permission asked for when setting a wallpaper. When it is
	 * granted, the wallpaper is set for the page showing when the result arrives; a denial does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			case 2:
			{
				if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					setWallpaper(pager.getCurrentItem());
				}

				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

				break;
			}
		}
	}

	/**
	 * Restores the caption toggle the same way onCreate does, defaulting to shown if the key is
	 * absent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if( savedInstanceState != null )
		{
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if( outState != null )
		{
			// Stored under CaptionState, the key that onCreate and onRestoreInstanceState read
			// back.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// This balances the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay paired.
		unregisterReceiver(wallpaperReceiver);
	}
}
