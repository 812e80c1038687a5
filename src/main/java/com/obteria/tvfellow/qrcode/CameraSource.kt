package com.obteria.tvfellow.qrcode

/**
 * A camera source for reading QR codes; the QR login reads through the scanner view's own camera
 * and holds none.
 */
class CameraSource
