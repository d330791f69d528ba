/*
 * Runs a 4x4 sliding tile puzzle cut from one drawable: fifteen tiles are shuffled into a solvable
 * order, and a hidden sixteenth tile marks the empty cell, starting in the bottom-right corner.
 * Child order in the puzzle view is grid order, so tapping a tile next to the empty cell swaps the
 * two children, lays them out again and slides the moved tile in. When every child's image index
 * matches its position, the hidden tile fades in and later taps are ignored. One static scratch
 * Point is shared by the coordinate helpers, layout and tile construction, so each use sets it
 * before reading it.
 */
package com.amazon.cloud9.about;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;

import java.util.Arrays;
import java.util.Collections;

public class FaizalActivity extends Activity
{
   private static final int ROWS = 4;
   private static final int COLUMNS = 4;
   private static final Point POINT = new Point();
   
   private static boolean isEven( int n )
   {
      return (n & 1) == 0;
   }

   /**
    * Counts pairs i < j whose image indices are out of order, e.g. indices 2, 0, 1 give two
    * inversions (2 before 0, 2 before 1).
    */
   private static int countPermutationInversions( TileView[] tiles )
   {
      int out = 0;
      for ( int i = 0; i < tiles.length; i++ )
      {
         int currentIndex = tiles[i].getImageIndex();
         for ( int j = i + 1; j < tiles.length; j++ )
         {
            if ( tiles[j].getImageIndex() < currentIndex )
            {
               out++;
            }
         }
      }
      return out;
   }

   private static class TilesView extends ViewGroup
   {

      private boolean isSolved = false;

      public TilesView( Context context, int image )
      {
         super( context );

         Drawable drawable = getResources().getDrawable( image );
         TileView[] tiles = new TileView[ROWS * COLUMNS - 1];
         for ( int index = 0; index < tiles.length; index++ )
         {
            TileView tile = new TileView( context, index, drawable );
            tile.setOnTouchListener( onTileClickListener );
            tiles[index] = tile;
         }
         Collections.shuffle( Arrays.asList( tiles ) );

         // an odd number of inversions would make the puzzle unsolvable
         if ( !isEven( countPermutationInversions( tiles ) ) )
         {
            // Swapping two entries changes the inversion count by exactly one, so an odd count
            // becomes even.
            swap( tiles, 0, 1 );
         }

         for ( TileView tile : tiles )
         {
            addView( tile );
         }
         // Added last so it starts at child 15, the bottom-right cell, and its image index 15 is
         // the slice that fills that cell once solved.
         final TileView emptyTile = new TileView( context, ROWS * COLUMNS - 1, drawable );
         emptyTile.setVisibility( View.GONE );
         addView( emptyTile );
      }

      private final OnTouchListener onTileClickListener = new OnTouchListener()
      {
         @Override
         public boolean onTouch( View v, MotionEvent event )
         {

            // Only a press moves a tile; other actions return false and are not consumed.
            if ( event.getAction() != MotionEvent.ACTION_DOWN )
               return false;

            if ( isSolved )
               return false;

            trySwapWithEmptyNeighboringTile( indexOfChild( v ) );
            isSolved = isSolved();

            // Once solved, the last child is the hidden tile, so fading it in completes the
            // picture.
            if ( isSolved )
               Animations.fadeIn( getChildAt( ROWS * COLUMNS - 1 ) );

            return true;
         }
      };

      private boolean trySwapWithEmptyNeighboringTile( int index )
      {
         // Tries left, right, up, then down and stops at the first move, since only one neighbour
         // can be the hidden tile.
         return  trySwapWithEmptyTile( index, -1,  0 )
            ||   trySwapWithEmptyTile( index,  1,  0 )
            ||   trySwapWithEmptyTile( index,  0, -1 )
            ||   trySwapWithEmptyTile( index,  0,  1 );
      }

      private boolean trySwapWithEmptyTile( int sourceIndex, int dx, int dy )
      {
         // A direction off the grid gives -1, for which getChildAt returns null, so edge tiles
         // never wrap into the next row.
         final int destinationIndex = indexInDirection( sourceIndex, dx, dy );
         final View destinationTile = getChildAt( destinationIndex );

         // A visible neighbour is a regular tile, not the empty cell.
         if ( ( destinationTile == null ) || ( destinationTile.getVisibility() == View.VISIBLE ) )
            return false;

         final View sourceTile = getChildAt( sourceIndex );

         // Stops any slide still running from an earlier move.
         sourceTile.clearAnimation();
         // The higher index is removed first so the lower one still names the same child, and the
         // lower position is refilled first so the higher one is valid again, e.g. source 5,
         // destination 6: remove 6, remove 5, add the empty tile at 5, the moved tile at 6.
         if ( sourceIndex < destinationIndex )
         {
            removeViewAt( destinationIndex );
            removeViewAt( sourceIndex );

            addView( destinationTile, sourceIndex );
            addView( sourceTile, destinationIndex );
         }
         else
         {
            removeViewAt( sourceIndex );
            removeViewAt( destinationIndex );

            addView( sourceTile, destinationIndex );
            addView( destinationTile, sourceIndex );
         }

         // The child changes trigger a new layout that puts the tile in its new cell, and the
         // slide draws it in from its old one.
         slideTile( sourceTile, dx, dy );
         return true;
      }

      private boolean isSolved()
      {
         for ( int i = 0; i < ROWS * COLUMNS; i++ )
         {
            View tile = getChildAt( i );
            if ( ( (TileView) tile ).getImageIndex() != i )
            {
               return false;
            }

         }
         return true;
      }

      @Override
      protected void onLayout( boolean changed, int l, int t, int r, int b )
      {

         // Each cell is an equal share of the view, and child i goes to column i % 4, row i / 4,
         // e.g. child 6 gets left 2w, top h.
         final int w = ( r - l ) / COLUMNS;
         final int h = ( b - t ) / ROWS;

         for ( int y = 0; y < ROWS; y++ )
         {
            for ( int x = 0; x < COLUMNS; x++ )
            {
               final int left = x * w;
               final int top = y * h;
               POINT.set( x, y );
               getChildAt( coordinateToIndex( POINT ) ).layout( left, top, left + w, top + h );
            }
         }

      }
   }

   private static <T> void swap( T[] array, int i, int j )
   {
      final T tmp = array[ i ];
      array[ i ] = array[ j ];
      array[ j ] = tmp;
   }

   private static void slideTile( View tile, int dx, int dy )
   {
      // Starts one tile against the move and ends at 0, e.g. a move left (dx = -1) starts one
      // width to the right, where the tile was.
      final Animation animation = new TranslateAnimation(
         -dx * tile.getWidth(), 0,
         -dy * tile.getHeight(), 0
         );
      animation.setDuration( 250 );
      animation.setInterpolator( new AccelerateDecelerateInterpolator() );
      tile.startAnimation( animation );
   }

   private static int indexInDirection( int index, int dx, int dy )
   {
      indexToCoordinate( index, POINT );
      POINT.offset( dx, dy );
      return coordinateToIndex( POINT );
   }

   private static void indexToCoordinate( int index, Point p )
   {
      // Inverse of coordinateToIndex, e.g. 11 gives column 3, row 2.
      p.set( index % COLUMNS, index / COLUMNS );
   }

   private static int coordinateToIndex( Point p )
   {
      // Returns -1 for a point off the grid, otherwise the row-major index, e.g. (3, 2) gives 11.
      return  ( p.x < 0 || p.x >= COLUMNS || p.y < 0 || p.y >= ROWS )
            ? -1
            : p.x + p.y * COLUMNS;
   }

   private static class TileView extends ImageView
   {
      private final Matrix imageMatrix = new Matrix();
      /**
       * Fixed image index; column and row are where this slice lies in the picture, not where the
       * tile sits now.
       */
      private final int index;
      private final int column;
      private final int row;

      public TileView( Context context, int index, Drawable drawable )
      {
         super( context );

         this.index = index;
         indexToCoordinate( index, POINT );
         column = POINT.x;
         row = POINT.y;

         setImageDrawable( drawable );
         setScaleType( ScaleType.MATRIX );
      }

      public int getImageIndex()
      {
         return index;
      }

      @Override
      protected void onLayout( boolean changed, int l, int t, int r, int b )
      {
         final float w = r - l;
         final float h = b - t;

         imageMatrix.reset();
         // Scales the drawable to span all four columns and rows, then shifts it so only this
         // tile's slice shows, e.g. w 100 and intrinsic width 200 give scale 2, and column 2
         // shifts by -200.
         imageMatrix.postScale( w * COLUMNS / getDrawable().getIntrinsicWidth(),
                                h * ROWS / getDrawable().getIntrinsicHeight() );
         imageMatrix.postTranslate( -column * w, -row * h );
         setImageMatrix( imageMatrix );

      }
   }

   @Override
   protected void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );

      setContentView( new TilesView( this, R.drawable.faizal ) );

      new SoftkeyManager( this ).setSoftkeyConfig( SoftkeyConfiguration.EXIT_ONLY );

   }

}
