/*
 * An EditText that reports each text context menu action, such as cut, copy or paste, to an
 * optional listener before the normal handling runs.
 */
package com.fentenor.ec.main.my.wallet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class MyEditView extends AppCompatEditText {

    private IeditViewListener mIeditViewListener;

    public MyEditView( Context context ) {
        super( context );
    }

    public MyEditView( Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    public boolean onTextContextMenuItem( int id ) {
        // With no listener set, the menu behaves as in a plain EditText, and the id is forwarded
        // unchanged.
        if ( mIeditViewListener != null ) {
            mIeditViewListener.setMenuItem( id );
        }
        return super.onTextContextMenuItem( id );
    }

    public void setIeditViewListener( IeditViewListener ieditViewListener ) {
        mIeditViewListener = ieditViewListener;
    }
}
