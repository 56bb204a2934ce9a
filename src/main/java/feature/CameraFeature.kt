/*
 * An empty Fragment subclass with no layout or overrides of its own.
 */
package feature

import androidx.fragment.app.Fragment

class CameraFeature : Fragment()
