package com.telrodor.simplitecapp.EventHandling;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.MainActivity;

/**
 * Defines a listener for drag-and-drop events on Tiles.
 */
public class TileDragEventListener implements View.OnDragListener
{
	/**
	 * Stays null until SetMainActivity is called. The drop handler checks it before use.
	 */
	MainActivity _mainActivity = null;

    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        // Actions that do not set this return false, including ACTION_DRAG_LOCATION and unknown
        // actions.
        boolean result = false;
        int action = event.getAction();
        switch (action)
        {
            case DragEvent.ACTION_DRAG_STARTED:

                // Check the MIME type of the data being dragged.
                ClipDescription clipDescription = event.getClipDescription();
                // Only plain-text drags are accepted. Returning false for ACTION_DRAG_STARTED
                // means this view gets no further events for that drag.
                if (clipDescription != null && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                {
                    result = true;

                    // Invalidate the view to force a redraw.
                    v.invalidate();
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Invalidate the view to force a redraw in the new tint.
                v.invalidate();
                result = true;
                break;
			case DragEvent.ACTION_DRAG_LOCATION:
				v.invalidate();
				break;
            case DragEvent.ACTION_DROP:

                // Gets the item containing the dragged data.
                ClipData clipData = event.getClipData();
                // Only the first clip item is read. The clip must hold at least one item.
                ClipData.Item clipDataItem = clipData.getItemAt(0);
                clipDataItem.getText();

                // Gets the tile name of the drop receiver.
                View dropReceiverView = v;
                // Drop targets need a String tag. A non-String tag fails the cast, and a null tag
                // makes contains throw.
                String dropTileName = (String)dropReceiverView.getTag();
                // Row views are not scanned. Any other drop target must be a ViewGroup, or the
                // cast below throws.
                if(!dropTileName.contains("tile_row"))
                {
                	ViewGroup viewGroup = (ViewGroup)dropReceiverView;
                	for (int i = 0; i < viewGroup.getChildCount(); i++)
					{
                		View viewGroupChild = viewGroup.getChildAt(i);
                		String childTileName = (String)viewGroupChild.getTag();
                		if(childTileName != null && !childTileName.equals(""))
                		{
                			break;
                		}
					}
                }        
                
                if(_mainActivity != null)
                {
                }
                // true reports the drop as accepted to the dragging view.
                result = true;

                // Invalidates the view to force a redraw.
                dropReceiverView.invalidate();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Invalidates the view to force a redraw.
                v.invalidate();
                result = true;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // Invalidates the view to force a redraw.
                v.invalidate();
                // Returns true; the value is ignored.
                result = true;
                break;
            default:
                // An unknown action type was received.
                break;
        }
        return result;
    }

	public void SetMainActivity(MainActivity mainActivity)
	{
		_mainActivity = mainActivity;
	}
}
