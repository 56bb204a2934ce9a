/*
 * Hosts a camera screen: reads a room object and several string extras from the launching intent
 * and passes them all to a CameraFragment placed in the layout's container. Every extra is lazy,
 * so each is first read when onCreate builds the fragment.
 */
package com.sysalio.pekiyi.chat.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.camera.CameraFragment
import com.sysalio.pekiyi.R
import app.chat.FireRoom

class CameraActivity : AppCompatActivity() {
    private val tag = "CameraActivity"
    /**
     * Lazy so the intent is read only on first use. An absent extra yields null rather than
     * failing here.
     */
    private val room by lazy {
        intent.getParcelableExtra<FireRoom>(
            "room"
        )
    }
    private val to by lazy {
        intent.getStringExtra(
            "to"
        )
    }
    private val intentType by lazy {
        intent.getStringExtra(
            "intent_type"
        )
    }
    private val qKey by lazy {
        intent.getStringExtra(
            "qKey"
        )
    }

    private val eKey by lazy {
        intent.getStringExtra(
            "eKey"
        )
    }

    private val eName by lazy {
        intent.getStringExtra(
            "eName"
        )
    }

    private val schoolKey by lazy {
        intent.getStringExtra(
            "schoolKey"
        )
    }

    private val schoolYear by lazy {
        intent.getStringExtra(
            "schoolYear"
        )
    }

    private val studentName by lazy {
        intent.getStringExtra(
            "studentName"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // Arguments are positional; after room, all are strings, so a swapped order still
        // compiles.
        val fragment = CameraFragment.newInstance(room, to, intentType, schoolKey, schoolYear, qKey, eKey, eName, studentName)
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
