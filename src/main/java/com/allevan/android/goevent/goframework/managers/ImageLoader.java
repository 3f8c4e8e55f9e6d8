/*
 * Resolves item images and design graphics from local image files, drawable resources bundled with
 * the app, files in a local design folder and, for some views, a server URL. initialize scans both
 * folders once into name-to-path maps and sets density options for decoding, and onAttach repeats
 * it. loadInto drives Picasso for ImageViews, while getBitmap, the drawable methods and
 * getCachedBitmap decode synchronously. Item image names come from buildImageKey, which joins an
 * ImageType prefix, a type name, the item id and an ImageVariant suffix.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import com.allevan.android.goevent.gcframework.drawable.DimmedBitmapDrawable;
import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader implements ContextAware
{
	private static ImageLoader instance;

	/**
	 * Created once from the first context; later contexts only take effect through onAttach.
	 */
	public static ImageLoader getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new ImageLoader(context);
		}

		return instance;
	}

	/**
	 * Not anchored at the end, so find also matches names such as "logo.png.tmp", mapping them to
	 * "logo"; extensions must be lower case.
	 */
	private static Pattern imageFilePattern = Pattern.compile("(.*)\\.(jpg|jpeg|png|gif)");

	/**
	 * Used by the design-file decoders; getBitmap decodes without them.
	 */
	private BitmapFactory.Options decodeOptions;

	/**
	 * Both maps key a file's base name without extension to its absolute path.
	 */
	private HashMap<String, String> imageFiles;
	private HashMap<String, String> designFiles;

	private Context context;

	private ImageLoader(final Context context)
	{
		initialize(context);
	}

	private void initialize(final Context context)
	{
		this.context = context.getApplicationContext();
		// Falls back to the given context when it has no application context.
		if (this.context == null)
		{
			this.context = context;
		}

		System.currentTimeMillis();

		decodeOptions = new BitmapFactory.Options();
		// Files are treated as 320 dpi and scaled to the screen: density 1.5 gives a target of
		// 240, so a 300-pixel-wide file decodes to 225 pixels, while density 2.0 decodes it
		// unscaled.
		decodeOptions.inDensity = 320;
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		decodeOptions.inTargetDensity = (int)(160 * displayMetrics.density);
		decodeOptions.inScaled = true;

		imageFiles = scanFiles(new File(a_2.getImagesPath(context)));

		designFiles = scanFiles(new File(a_2.getDesignPath(context)));
	}

	private static HashMap<String, String> scanFiles(final File folder)
	{
		final HashMap<String, String> fileMap = new HashMap<String, String>();

		// A missing folder or a plain file yields an empty map.
		if (folder.exists() && folder.isDirectory())
		{
			final File[] files = folder.listFiles();

			for (final File file : files)
			{
				try
				{
					final Matcher matcher = imageFilePattern.matcher(file.getName());
					if (matcher.find())
					{
						// When two files share a base name, e.g. "logo.png" and "logo.jpg", the
						// one listed later replaces the other, and the listing order is not fixed.
						fileMap.put(matcher.group(1), file.getAbsolutePath());
					}
				}
				catch (Exception e) {}
			}
		}
		return fileMap;
	}

	/**
	 * THUMBNAIL, item 42, PHOTO_2 and suffix "a" give "th_", the type name, then "_42_2_a"; with
	 * PHOTO_1 the "_2" is absent.
	 */
	public static String buildImageKey(final ImageType type, final int typeId, final int itemId, final ImageVariant variant, final String variantSuffix)
	{
		return String.format(Locale.US, "%s_%s_%d%s_%s", type.getPrefix(), PreferenceKeys.getTypeName(typeId), itemId, variant.getSuffix(), variantSuffix);
	}

	private void loadInto(
			final ImageView view,
			final ImageType type,
			final int typeId,
			final int itemId,
			final String variantSuffix,
			final ImageVariant variant,
			final String fallbackResource,
			final boolean remote)
	{
		// Cancels any pending request on the view first so an earlier load into a reused view
		// cannot land after this one.
		Picasso.with(view.getContext()).cancelRequest(view);
		// With no variant suffix no item image can be named, so only the fallback design file or
		// bundled drawable is shown.
		if (TextUtils.isEmpty(variantSuffix))
		{
			if (designFiles.containsKey(fallbackResource))
			{
				Picasso.with(view.getContext()).load(new File(designFiles.get(fallbackResource))).into(view);
			}
			else
			{
				Picasso.with(view.getContext()).load(DrawableIdCache.getInstance(view.getContext()).getDrawableId(fallbackResource)).into(view);
			}
		}
		else
		{
			final String fileName = buildImageKey(type, typeId, itemId, variant, variantSuffix);
			final String filePath = imageFiles.get(fileName);
			// Lookup order is local image file, bundled drawable named by the key, the server URL
			// when remote is true, then the fallback design.
			if (filePath == null)
			{
				final int imageId = DrawableIdCache.getInstance(view.getContext()).getDrawableId(fileName);

				// Non-positive ids from DrawableIdCache are treated as not found.
				if (imageId > 0)
				{
					Picasso.with(view.getContext()).load(imageId).into(view);
				}
				else if (remote)
				{
					// The fallback design drawable stays as the placeholder while the server image
					// loads; thumbnails pass remote false and never reach this branch.
					Picasso.with(view.getContext()).load(String.format(Locale.US, ServerUrls.mobileImageUrlFormat, fileName)).placeholder(getDesignDrawable(fallbackResource)).into(view);
				}
				else if (designFiles.containsKey(fallbackResource))
				{
					Picasso.with(view.getContext()).load(new File(designFiles.get(fallbackResource))).into(view);
				}
				else
				{
					Picasso.with(view.getContext()).load(DrawableIdCache.getInstance(view.getContext()).getDrawableId(fallbackResource)).into(view);
				}
			}
			else
			{
				// Local files are given to Picasso as a file: URI string.
				Picasso.with(view.getContext()).load(String.format(Locale.US, "file:%s", filePath)).into(view);
			}
		}
	}

	/**
	 * Resolves in the same order as loadInto without the server step, ending at getCachedBitmap
	 * for the fallback; returns null if nothing resolves.
	 */
	public final Bitmap getBitmap(final ImageType type, final int typeId, final int itemId, final String suffix, final ImageVariant variant, final String fallbackResource)
	{
		Bitmap bitmap = null;

		final String id = buildImageKey(type, typeId, itemId, variant, suffix);
		final String filePath = imageFiles.get(id);
		if (filePath == null)
		{
			final int drawableId = DrawableIdCache.getInstance(context).getDrawableId(id);
			if (drawableId > 0)
				bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
			else
				bitmap = getCachedBitmap(fallbackResource);
		}
		else
		{
			// Decoded at full file size, without the density scaling of decodeOptions.
			bitmap = BitmapFactory.decodeFile(filePath);
		}

		return bitmap;
	}
	
	public final void loadDiscoverImage(
			final ImageView view,
			final int typeId,
			final int itemId,
			final String variantSuffix)
	{
		loadInto(view, ImageType.DISCOVER, typeId, itemId, variantSuffix, ImageVariant.PHOTO_1, "default_ds", true);
	}

	public final void loadDetailImage(
			final ImageView view,
			final int typeId,
			final int itemId,
			final String variantSuffix)
	{
		loadInto(view, ImageType.DETAIL_VIEW, typeId, itemId, variantSuffix, ImageVariant.PHOTO_1, "default_dt", true);
	}

	public final void loadThumbnail(
			final ImageView view,
			final int typeId,
			final int itemId,
			final String variantSuffix)
	{
		loadInto(view, ImageType.THUMBNAIL, typeId, itemId, variantSuffix, ImageVariant.PHOTO_1, "default_th", false);
	}
	
	/**
	 * Blocks on the network, so on Android it must run off the main thread; returns null on an
	 * IOException or when the data cannot be decoded.
	 */
	public static Bitmap downloadBitmap(final String url)
	{
		Bitmap bitmap = null;
		try
		{
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.connect();
			bitmap = BitmapFactory.decodeStream(connection.getInputStream());
		}
		catch (IOException e)
		{
			Log.e(ImageLoader.class.getSimpleName(), "Error fetching bitmap from url", e);
		}

		return bitmap;
	}

	public final Drawable getDesignDrawable(final String drawableName)
	{
		return createDrawable(drawableName, designFiles.get(drawableName));
	}

	public final Drawable getImageDrawable(final String drawableName)
	{
		return createDrawable(drawableName, imageFiles.get(drawableName));
	}

	/**
	 * Returns null for an empty name or when there is neither a file path nor a drawable resource
	 * of that name; getIdentifier returns 0 when the name is missing.
	 */
	private Drawable createDrawable(final String drawableName, final String filePath)
	{
		Drawable drawable = null;
		if (!TextUtils.isEmpty(drawableName))
		{
			final Resources resources = context.getResources();

			if (filePath != null)
			{
				// File images get the 320 dpi scaling from decodeOptions, while resources are
				// loaded by the system with their own density.
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
				drawable = new BitmapDrawable(resources, bitmap);
			}
			else
			{
				final int resourceId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());

				if (resourceId != 0)
				{
					drawable = resources.getDrawable(resourceId);
				}
			}
		}

		return drawable;
	}

	/**
	 * Same lookup as createDrawable, with the result wrapped in DimmedBitmapDrawable.
	 */
	public final Drawable getDesignBitmapDrawable(final String drawableName)
	{
		DimmedBitmapDrawable drawable = null;
		if (!TextUtils.isEmpty(drawableName))
		{
			final String filePath = designFiles.get(drawableName);

			final Resources resources = context.getResources();

			if (filePath != null)
			{
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
				drawable = new DimmedBitmapDrawable(resources, bitmap);
			}
			else
			{
				final int resourceId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());

				if (resourceId != 0)
				{
					drawable = new DimmedBitmapDrawable(resources, resourceId);
				}
			}
		}

		return drawable;
	}

	/**
	 * Looks in the design map with prefix "autocolor_pressed" and no inactive color.
	 */
	public final ThemedBitmapDrawable getAutocolorPressedDrawable(final String drawableName)
	{
		return createAutocolorDrawable(drawableName, "autocolor_pressed", null);
	}

	public final ThemedBitmapDrawable createAutocolorDrawable(final String drawableName, final String autocolorPrefix, final String inactiveColorCode)
	{
		ThemedBitmapDrawable drawable = null;
		if (!TextUtils.isEmpty(drawableName))
		{
			final String filePath = designFiles.get(drawableName);

			final Resources resources = context.getResources();

			if (filePath != null)
			{
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
				drawable = new ThemedBitmapDrawable(context, bitmap, autocolorPrefix, inactiveColorCode);
			}
			else
			{
				final int resourceId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());

				if (resourceId != 0)
				{
					// The resource case passes the name rather than the id, so
					// ThemedBitmapDrawable receives only the name.
					drawable = new ThemedBitmapDrawable(context, drawableName, autocolorPrefix, inactiveColorCode);
				}
			}
		}

		return drawable;
	}

	/**
	 * Empty keys return null. Only when imageCache.a(bitmapKey) returns null is the bitmap decoded
	 * from the design folder or a bundled drawable, and a non-null result is then passed to
	 * imageCache.a with the key.
	 */
	public final Bitmap getCachedBitmap(final String bitmapKey)
	{
		Bitmap result = null;
		if (!TextUtils.isEmpty(bitmapKey))
		{
			final greendroid.app.b imageCache = a_2.getImageCache$26117293(context);

			result = imageCache.a(bitmapKey);

			if (result == null)
			{
				// load if not already in cache
				final String filePath = designFiles.get(bitmapKey);

				final Resources resources = context.getResources();

				if (filePath != null)
				{
					result = BitmapFactory.decodeFile(filePath, decodeOptions);

				}
				else
				{
					final int resourceId = resources.getIdentifier(bitmapKey, "drawable", context.getPackageName());

					if (resourceId != 0)
					{
						result = BitmapFactory.decodeResource(context.getResources(), resourceId);
					}
				}

				if (result != null)
				{
					imageCache.a(bitmapKey, result);
				}
			}
		}
		return result;
	}

	public final Drawable createStateDrawable(final String defaultDesignName, final String pressedDesignName)
	{
		final StateListDrawable drawable = new StateListDrawable();

		// Pressed must be added before the wildcard because StateListDrawable uses the first
		// matching state, and the wildcard matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, getDesignDrawable(pressedDesignName));
		drawable.addState(StateSet.WILD_CARD, getDesignDrawable(defaultDesignName));

		return drawable;
	}

	/**
	 * Files added to either folder after construction are seen only once this rescans them, and
	 * the target density is recomputed from the new context.
	 */
	@Override
	public final void onAttach(final Context context)
	{
		// re-run every routine to load image data
		initialize(context);
	}
}
